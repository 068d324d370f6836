package com.rendario.galabasesdk.chain;

import android.os.Bundle;

/**
 * Nodes run in order; each calls controller.next() when it is done.
 */
public interface Chain {
    void addNode(Node node);

    void start();

    Controller getController();

    interface Node {
        void process(Controller controller);
    }

    interface Controller {
        // One bundle shared by all nodes of the chain
        Bundle getBundle();

        void next();
    }
}
