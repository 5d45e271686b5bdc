package com.bravatro.huankuaizou.utils;

import androidx.core.content.FileProvider;

/**
 * The app's own FileProvider; its authority is this class's name.
 */
public class AppFileProvider extends FileProvider {
}
