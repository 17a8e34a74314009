/*
 * Callback for background work tagged by a task id.
 */
package com.AV.utils;

import android.content.Context;

/**
 * Work that OpenNewTask runs on its worker thread while its progress dialog shows.
 */
public interface WorkWithProgress {
	void workWilldone(int Task_id, Context ctx);
}
