/*
 * Event-bus payload telling whether premium is now active; BasePluginsLauncher stores the flag.
 */
package com.ss.berris.events

class PremiumChangedEvent(val isPremium: Boolean)
