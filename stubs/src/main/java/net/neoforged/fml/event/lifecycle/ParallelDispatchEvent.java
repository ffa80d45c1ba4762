// Stand-in for NeoForge's ParallelDispatchEvent: setup work queued for after the event.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

public abstract class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        work.add(runnable);
        futures.add(future);
        return future;
    }

    /** Run by the host once every listener has had the event. */
    public void runEnqueuedWork() {
        for (int i = 0; i < work.size(); i++) {
            work.get(i).run();
            futures.get(i).complete(null);
        }
    }
}
