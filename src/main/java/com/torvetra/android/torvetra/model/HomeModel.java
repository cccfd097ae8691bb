package com.torvetra.android.torvetra.model;

import java.util.ArrayList;

/**
 * All fields start null. Nothing here fills in defaults.
 */
public class HomeModel {

    public String IsUserBanned;
    public ArrayList<String> SearchHotKeywords;
    public QDGGModel QDGG;
}
