package com.solviren.masterpro.utils;

/**
 * The activities only construct this; none of them calls a member of it.
 */
public class MCrypt {
}
