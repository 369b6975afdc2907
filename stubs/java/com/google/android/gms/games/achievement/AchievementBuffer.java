// Stand-in for Play Games services' AchievementBuffer (Play Games services can't be had here).
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AchievementBuffer implements Iterable<Achievement> {
    private final List<Achievement> mItems;

    public AchievementBuffer(List<Achievement> items) {
        mItems = new ArrayList<>(items);
    }

    public void release() {
        mItems.clear();
    }

    @Override
    public Iterator<Achievement> iterator() {
        return mItems.iterator();
    }
}
