/*
 * Runs its nodes in the order they were added, one per next() call on its single controller;
 * start() makes the first call. All nodes share the controller's one Bundle, and a next() after
 * the last node does nothing.
 */
package com.rendario.galabasesdk.chain;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class SimpleChain implements Chain {
    private final List<Node> nodes = new ArrayList<>();
    /**
     * Starts at -1 so the first next() moves to node 0.
     */
    private int index = -1;
    private final Controller controller = new Controller() {
        private final Bundle bundle = new Bundle();

        @Override
        public Bundle getBundle() {
            return bundle;
        }

        @Override
        public void next() {
            // After the last node nothing more runs
            if (index + 1 < nodes.size()) {
                index++;
                nodes.get(index).process(this);
            }
        }
    };

    @Override
    public void addNode(Node node) {
        nodes.add(node);
    }

    @Override
    public void start() {
        controller.next();
    }

    @Override
    public Controller getController() {
        return controller;
    }
}
