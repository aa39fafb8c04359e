package kd.ebg.egf.common.utils;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import kd.ebg.egf.common.utils.datetime.DateTimeUtils;

/** Stand-in of the receipt platform (the host), which is not available here. */
public class Sequence {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    /** yyMMddHHmmss and a six-digit counter: 18 characters. */
    public static String gen18Sequence() {
        return DateTimeUtils.format(new Date(), "yyMMddHHmmss") + String.format("%06d", COUNTER.incrementAndGet() % 1000000);
    }
}
