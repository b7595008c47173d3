/*
 * Plain payload classes posted on the EventBus, each carrying a newly chosen plugin id or widget
 * id.
 */
package com.ss.arison.events

class ConsoleStyleEvent(val pluginId: Int)

class WidgetChangedEvent(val widgetId: Int)
