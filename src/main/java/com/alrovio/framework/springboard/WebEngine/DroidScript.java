package com.alrovio.framework.springboard.WebEngine;

/** The JavaScript bridge object WabFragment adds to its page as "DroidScript". */
public class DroidScript {
}
