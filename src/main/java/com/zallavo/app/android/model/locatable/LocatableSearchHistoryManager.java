package com.zallavo.app.android.model.locatable;

import com.zallavo.api.locatable.Locatable;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton. The instance is created when the class loads, so getInstance's null check never
 * builds another.
 */
public class LocatableSearchHistoryManager {
    private LocatableSearchHistoryManager(){}

    private static LocatableSearchHistoryManager instance = new LocatableSearchHistoryManager();

    public static LocatableSearchHistoryManager getInstance(){
        if (instance == null){
            instance = new LocatableSearchHistoryManager();
        }

        return instance;
    }

    /**
     * Each call returns a new list of ten entries with only names set, "Last Name 01" through
     * "Last Name 91".
     */
    public List<Locatable> getLastSearched() {
        List<Locatable> lastSearches = new ArrayList<>();
        for(int i = 0; i < 10; i++) {
            Locatable l = new Locatable();
            l.setName("Last Name " + i + "1");
            lastSearches.add(l);
        }
        return lastSearches;
    }

    /**
     * Always returns null.
     */
    public List<String> getFrequentSearches() {
        List<String> frequentSearches = null;
        return frequentSearches;
    }
}
