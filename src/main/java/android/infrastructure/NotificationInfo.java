/*
 * Holder for one notification, set only by the constructor: its id, content text and creation date
 * kept as raw text.
 */
package android.infrastructure;

import android.common.Guid;

public class NotificationInfo {

    public NotificationInfo(Guid id, String content, String createdDate) {
        this._id = id;
        this._content = content;
        this._createdDate = createdDate;
    }

    private Guid _id;

    private String _content;

    private String _createdDate;

    public Guid getId() {
        return _id;
    }

    public String getContent() {
        return _content;
    }

    public String getCreatedDate()
    {
        return _createdDate;
    }
}
