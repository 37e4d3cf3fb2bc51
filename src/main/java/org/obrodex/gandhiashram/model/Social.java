package org.obrodex.gandhiashram.model;

import java.util.ArrayList;

/**
 * An entry of the social spinner.
 */
public class Social {
    private final String name;

    public Social(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * In the order MainActivity opens them: 0 Facebook, 1 Twitter, 2 YouTube.
     */
    public static ArrayList<Social> getData() {
        ArrayList<Social> socials = new ArrayList<>();
        socials.add(new Social("Facebook"));
        socials.add(new Social("Twitter"));
        socials.add(new Social("YouTube"));
        return socials;
    }
}
