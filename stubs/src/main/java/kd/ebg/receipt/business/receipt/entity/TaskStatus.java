package kd.ebg.receipt.business.receipt.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** Stand-in of the receipt platform (the host), which is not available here. */
@Getter
@AllArgsConstructor
public enum TaskStatus {
    PROCESSING(1), DOWNLOADING(2);

    private final int id;
}
