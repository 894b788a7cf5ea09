/*
 * Empty subclass of the support library FileProvider that inherits all of its behaviour unchanged.
 */
package com.media.ui.provider;

import android.support.v4.content.FileProvider;

public class OptionFileProvider extends FileProvider {
}
