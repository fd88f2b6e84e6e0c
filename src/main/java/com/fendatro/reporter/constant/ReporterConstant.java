package com.fendatro.reporter.constant;

/**
 * Flags that last for the life of the process.
 */
public class ReporterConstant {
    /**
     * True until the first CustomerAndMsgTask run of this process, which sends max_id 0 and clears
     * it.
     */
    public static boolean isCurrentLifeFirstMax_id = true;
}
