/*
 * Runs as the Spring Boot entry point. It ties the offline work to the context's life through two
 * event listeners on this bean, which has the three collaborators injected.
 */
package com.ixtaren.bumblebee.server;

import com.ixtaren.bumblebee.server.offline.HouseKeeper;
import com.ixtaren.bumblebee.server.offline.OfflineTasksQueue;
import com.ixtaren.bumblebee.server.offline.TaskQueueStartupFeeder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.EventListener;

/**
 * Starts the server. Once it is ready, the housekeeper runs and unprocessed offline records are
 * queued again; on stop the offline queue finishes its work.
 */
@SpringBootApplication
public class BumblebeeServerApplication {

    @Autowired
    private HouseKeeper houseKeeper;

    @Autowired
    private TaskQueueStartupFeeder taskQueueStartupFeeder;

    @Autowired
    private OfflineTasksQueue offlineTasksQueue;

    public static void main(String[] args) {
        SpringApplication.run(BumblebeeServerApplication.class, args);
    }

    /**
     * ApplicationReadyEvent is published after the context is refreshed and startup runners have
     * finished, so every injected bean is fully set up here. The housekeeper is started before the
     * stored records are fed.
     */
    @EventListener(ApplicationReadyEvent.class)
    public void onReady() {
        houseKeeper.start();
        taskQueueStartupFeeder.feedUnprocessedRecords();
    }

    /**
     * ContextClosedEvent is published before the context destroys its beans, so the queue can
     * still reach its dependencies while it shuts down.
     */
    @EventListener(ContextClosedEvent.class)
    public void onStop() {
        offlineTasksQueue.shutdown();
    }
}
