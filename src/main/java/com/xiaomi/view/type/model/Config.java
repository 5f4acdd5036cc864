/*
 * Serializable model with no fields, pinned to serialVersionUID 1 for stable serialized forms.
 */
package com.xiaomi.view.type.model;

import java.io.Serializable;

public class Config implements Serializable {
    private static final long serialVersionUID = 1L;
}
