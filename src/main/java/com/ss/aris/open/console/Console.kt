/*
 * Empty interface that launchers implement and that widgets and plugin callbacks take as their
 * console.
 */
package com.ss.aris.open.console

interface Console
