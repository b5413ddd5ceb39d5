package com.talmerex.whatsalltools.media;

/**
 * Has no members; it holds neither state nor behaviour.
 */
public class Placeholder {
}
