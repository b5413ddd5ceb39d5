/*
 * Empty subclass of the AndroidX FileProvider; all its behaviour is inherited.
 */
package com.talmerex.whatsalltools.PG_StatusSaver;

public class GenericFileProvider extends androidx.core.content.FileProvider {

}
