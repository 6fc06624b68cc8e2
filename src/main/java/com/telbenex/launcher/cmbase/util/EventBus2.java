/*
 * Routes events to listeners by address. post puts an event on an unbounded queue, and the
 * EventDispatcher worker takes it; its process method sends the event to every topic for a
 * broadcast, and otherwise only to the topics its target names. Topics are created on subscribe
 * and kept in a concurrent map, and the default topic exists from construction.
 */
package com.telbenex.launcher.cmbase.util;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class EventBus2 {

    private static EventBus2 instance = new EventBus2();

    private BlockingQueue<Event2> eventQueue = new LinkedBlockingQueue<Event2>();

    private EventDispatcher dispatcher = new EventDispatcher(eventQueue);

    private ConcurrentHashMap<String, Topic> topics = new ConcurrentHashMap<String, Topic>();

    private EventBus2() {
        ensureTopic("lg://default");
        dispatcher.start();
    }

    public static EventBus2 getInstance() {
        return instance;
    }

    /**
     * Null events are ignored; add does not block, because the queue has no capacity bound.
     */
    public void post(Event2 evt) {
        if (evt != null) {
            eventQueue.add(evt);
        }
    }

    public void subscribe(String addr, EventListener2 listener) {
        ensureTopic(addr);
        topics.get(addr).addListener(listener);
    }

    /**
     * An unknown address is ignored, and a topic left with no listeners stays in the map.
     */
    public void unsubscribe(String addr, EventListener2 listener) {
        Topic d = getTopic(addr);
        if (d != null) {
            d.removeListener(listener);
        }
    }

    private Topic getTopic(String addr) {
        return topics.get(addr);
    }

    /**
     * If two threads race, putIfAbsent keeps the first Topic and drops the other, so subscribe
     * finds exactly one entry.
     */
    public void ensureTopic(String addr) {
        if (!topics.containsKey(addr)) {
            Topic d = new Topic(addr);
            topics.putIfAbsent(addr, d);
        }
    }

    private void dispatchToAll(Event2 evt) {
        for (Map.Entry<String, Topic> topic : topics.entrySet()) {
            topic.getValue().dispatch(evt);
        }
    }

    protected class EventDispatcher extends QueueWorker<Event2> {

        public EventDispatcher(BlockingQueue<Event2> queue) {
            this.queue = queue;
            this.executor = Executors.newFixedThreadPool(AsyncConfig.eventThreads);
            this.setName("EventDispather");
        }

        @Override
        public Event2 process(Event2 evt) {
            if (evt == null) {
                return null;
            }

            // Addresses with no topic are skipped, so an event sent before anyone subscribes to
            // its address reaches no one.
            MessageTarget target = evt.getTarget();
            if (target.isBroadcast()) {
                dispatchToAll(evt);
            } else {
                for (String addr : target.getAddresses()) {
                    Topic temp = getTopic(addr);
                    if (temp != null) {
                        temp.dispatch(evt);
                    }
                }
            }

            return null;
        }

    }

}
