/*
 * Node that runs its Runnable on the calling thread and then advances the chain. If the Runnable
 * throws, next() is never reached.
 */
package com.rendario.galabasesdk.chain.impl;

import com.rendario.galabasesdk.chain.Chain;

public class RunnableNode implements Chain.Node {
    private final Runnable runnable;

    public RunnableNode(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void process(Chain.Controller controller) {
        runnable.run();
        controller.next();
    }
}
