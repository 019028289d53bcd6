/*
 * Queues scene2d actions per grid column and steps them each frame under an ordering rule. add
 * files an entry with a type and a countdown into its column's list. act first runs every column's
 * leading COMBINE entries, and if any existed, nothing else advances that frame. Otherwise each
 * column steps only its leading run of entries that share the head entry's type, so later types
 * wait. An entry whose timer runs out before its action completes moves to the shared finishers
 * list, which keeps stepping outside the column order.
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Array;

public class ActionScheduler {
    /**
     * Pairs an action with its scheduling type and a countdown; act steps the action, subtracts dt
     * from timer and returns whether the action finished.
     */
    private class Entry {
        Action action;
        int type;
        boolean act(float dt) {
            boolean result = action.act(dt);
            timer -= dt;
            return result;
        }
        float timer = 0;
    }
    /**
     * One list per grid column; handleEntry nulls slots and the callers compact each list
     * afterwards.
     */
    private Array<Entry>[] colEntries;
    /**
     * Actions that outlived their entry timer; act keeps stepping them until they report
     * completion.
     */
    private Array<Action> finishers;

    public static final int SHIFT = 1;
    public static final int DIE = 2;
    public static final int COMBINE = 3;

    public ActionScheduler() {
        colEntries = new Array[Consts.GRID_COLS];
        for (int i = 0; i < colEntries.length; ++i) {
            colEntries[i] = new Array<Entry>();
        }
        finishers = new Array<Action>();
    }

    /**
     * col must lie in 0..GRID_COLS-1. With timer 0.2 the action leaves its column queue once 0.2 s
     * of steps have passed, letting the next group in that column start, and then continues as a
     * finisher.
     */
    public void add(Action action, int col, float timer, int actionType) {
        Entry e = new Entry();
        e.action = action;
        e.type = actionType;
        e.timer = timer;
        colEntries[col].add(e);
    }

    /**
     * The slot is nulled instead of removed so the caller's loop indices stay valid. A finished
     * action is detached from its actor, while an unfinished one whose timer reached zero moves to
     * finishers still attached.
     */
    private void handleEntry(Array<Entry> list, int index, float dt) {
        Entry e = list.get(index);
        if (e.act(dt)) {
            list.set(index, null);
            e.action.setActor(null);
        }
        else {
            if (e.timer <= 0) {
                list.set(index, null);
                finishers.add(e.action);
            }
        }
    }

    private void handleCol(int col, float dt) {
        Array<Entry> list = colEntries[col];
        if (list.size > 0) {
            // Only the first contiguous run of the head's type is stepped: for types SHIFT, SHIFT,
            // DIE both SHIFTs run and DIE waits.
            int lastPrec = list.get(0).type;
            int i = 0;
            while (i < list.size && list.get(i).type == lastPrec) {
                handleEntry(list, i, dt);
                ++i;
            }
            // Stable in-place compaction that drops the nulled slots.
            int counter = 0;
            for (i = 0; i < list.size; ++i) {
                Entry e = list.get(i);
                if (e != null) {
                    list.set(counter++, e);
                }
            }
            list.setSize(counter);
        }
    }

    /**
     * Moves non-null elements forward in order and truncates, so [a, null, b] becomes [a, b].
     */
    private static void compact(Array list) {
        int counter = 0;
        for (int i = 0; i < list.size; ++i) {
            Object e = list.get(i);
            if (e != null) {
                list.set(counter++, e);
            }
        }
        list.setSize(counter);
    }

    public void act(float dt) {
        // leading combine actions run first and hold back all other actions for this frame
        boolean combineDetected = false;
        for (int col = 0; col < Consts.GRID_COLS; ++col) {
            Array<Entry> list = colEntries[col];
            int i = 0;
            // A COMBINE behind an entry of another type is not reached here.
            while (i < list.size && list.get(i).type == COMBINE) {
                handleEntry(list, i, dt);
                combineDetected = true;
                ++i;
            }
            compact(list);
        }
        // Finishers are frozen too in any frame where a combine ran.
        if (!combineDetected) {
            for (int col = 0; col < Consts.GRID_COLS; ++col) {
                handleCol(col, dt);
            }
            for (int j = 0; j < finishers.size; ++j) {
                Action a = finishers.get(j);
                if (a.act(dt)) {
                    finishers.set(j, null);
                    a.setActor(null);
                }
            }
            int counter = 0;
            for (int j = 0; j < finishers.size; ++j) {
                Action a = finishers.get(j);
                if (a != null) {
                    finishers.set(counter++, a);
                }
            }
            finishers.setSize(counter);
        }
    }
}
