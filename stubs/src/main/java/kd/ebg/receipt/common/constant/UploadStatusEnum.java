package kd.ebg.receipt.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** Stand-in of the receipt platform (the host), which is not available here. */
@Getter
@AllArgsConstructor
public enum UploadStatusEnum {
    NOT_UPLOAD(0), UPLOAD_SUCCESS(1);

    private final int id;
}
