package com.android.base.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Models kept in memory for the life of the process.
 */
public class RAMModels {

    private static final RAMModels INSTANCE = new RAMModels();

    private final Map<String, Object> models = new HashMap<>();

    public static RAMModels getInstance() {
        return INSTANCE;
    }

    public void clear() {
        models.clear();
    }
}
