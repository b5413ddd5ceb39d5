package com.talmerex.whatsalltools.media;

/**
 * Sticky EventBus event of the cleaner screens, which remove it in onStop; it has no members.
 */
public class StickyCleanerEvent {
}
