package br.com.cyrerex.vod.contentManagement.entity;

import java.io.Serializable;

/**
 * The live part of a live-stream event; null once the event has ended.
 */
public class StreamInfo extends FeedVideoData implements Serializable {

}
