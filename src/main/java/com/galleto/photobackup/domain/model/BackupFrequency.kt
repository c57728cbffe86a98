/*
 * Lists the intervals at which automatic backup may run.
 */
package com.galleto.photobackup.domain.model

enum class BackupFrequency {
    ONE_HOUR,
    SIX_HOURS,
    TWELVE_HOURS,
    DAILY
}
