package org.ralmeno.phone.search_by_phone.network;

import b.a.m;
import b.a.q;
import b.c;

import com.a.a.aa;

import org.ralmeno.phone.search_by_phone.model.SearchConfig;

public interface SubscriberService {
    /**
     * listId fills the {listId} path segment, and config is sent as the request body.
     */
    @m(a = "/api/v3.1/subscribers/{listId}.json")
    c<aa> subscribe(@b.a.a_2 SearchConfig config, @q(a = "listId") String listId);
}
