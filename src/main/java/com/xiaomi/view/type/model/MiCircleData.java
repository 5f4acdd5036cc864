/*
 * Holds one circle entry: a title, heat text, a list of avatar strings and an action.
 */
package com.xiaomi.view.type.model;

import java.util.List;

public class MiCircleData {

    public String title;

    public String heat;

    public List<String> avatar_list;

    public HomeAction action;
}
