/*
 * Adds nothing to BaseFilesystemLauncher; the tests launch this class.
 */
package com.ss.arison.tutorial

class FilesystemLauncher : BaseFilesystemLauncher()
