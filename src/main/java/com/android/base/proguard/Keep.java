package com.android.base.proguard;

/**
 * Marks a class whose members are read by name (JSON models, JS bridge data) and must not be
 * renamed.
 */
public interface Keep {
}
