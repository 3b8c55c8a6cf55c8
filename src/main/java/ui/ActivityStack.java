/*
 * A static ArrayList of pages. It is not thread-safe, so it should only be touched from the main
 * thread.
 */
package ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages that are created and not yet destroyed, oldest first.
 */
public final class ActivityStack {

    public static final List<Activity> activityList = new ArrayList<>();

    private ActivityStack() {
    }
}
