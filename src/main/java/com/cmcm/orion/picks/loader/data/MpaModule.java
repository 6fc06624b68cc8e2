package com.cmcm.orion.picks.loader.data;

/**
 * The "mpa" part of an ad (its extra material description), as the server sent it.
 */
public class MpaModule {

    private final String json;

    public MpaModule(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }
}
