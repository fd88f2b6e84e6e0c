package com.fendatro.logreport;

/**
 * Observer of report results, handed to LogReportBuild.setDataCallback.
 */
public interface IReportObserver {
}
