/* Stand-in for the aggregator SDK type that loads this channel plug-in: only the members ChannelApi uses. */
package com.evvanor.common.model;

public class QxInitParams {
}
