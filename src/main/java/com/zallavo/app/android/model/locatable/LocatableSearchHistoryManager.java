/*
 * Keeps an in-memory list of recently chosen places, shared through a single instance created when
 * the class loads. addLastSearched moves a place to the front, removes an older entry with the
 * same name, and trims the list. getLastSearched returns a copy, so callers cannot change the
 * stored list.
 */
package com.zallavo.app.android.model.locatable;

import com.zallavo.api.locatable.Locatable;

import java.util.ArrayList;
import java.util.List;

public class LocatableSearchHistoryManager {
    private LocatableSearchHistoryManager(){}

    private static LocatableSearchHistoryManager instance = new LocatableSearchHistoryManager();

    public static LocatableSearchHistoryManager getInstance(){
        if (instance == null){
            instance = new LocatableSearchHistoryManager();
        }

        return instance;
    }

    private final List<Locatable> lastSearched = new ArrayList<>();

    /**
     * The places last chosen, newest first, each name once, ten at most.
     */
    public List<Locatable> getLastSearched() {
        return new ArrayList<>(lastSearched);
    }

    public void addLastSearched(Locatable locatable) {
        // The loop walks backwards so that removing index i does not shift entries not yet
        // checked. Names are compared with equals, so stored names must be non-null.
        for (int i = lastSearched.size() - 1; i >= 0; i--) {
            if (lastSearched.get(i).getName().equals(locatable.getName())) {
                lastSearched.remove(i);
            }
        }
        lastSearched.add(0, locatable);
        // Each call adds exactly one entry, so at most one has to go. For example, 10 entries plus
        // a new one gives 11, and dropping index 10 removes the oldest.
        if (lastSearched.size() > 10) {
            lastSearched.remove(10);
        }
    }

    public List<String> getFrequentSearches() {
        return null;
    }
}
