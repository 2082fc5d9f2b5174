/*
 * Empty subclass of the support-library FileProvider; all content URI handling is inherited.
 */
package com.bytedance.ttgame.module.upgrade;

import android.support.v4.content.FileProvider;

public class BaseFileProvider extends FileProvider {
}
