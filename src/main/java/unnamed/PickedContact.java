/*
 * Holder filled when a contact is picked. phones is a raw List whose items
 * PhoneNumberClickListener reads as Strings by list position.
 */
package unnamed;

import java.util.List;

/**
 * A picked contact: its name, its phone numbers, its contact id and its photo id.
 */
public class PickedContact {
    public String name;
    public List phones;
    public long contactId;
    public long photoId;

    public PickedContact(String name, List phones, long contactId, long photoId) {
        this.name = name;
        this.phones = phones;
        this.contactId = contactId;
        this.photoId = photoId;
    }
}
