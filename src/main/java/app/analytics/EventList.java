/*
 * Holds a linked list of items that the constructor creates empty.
 */
package app.analytics;

import java.util.LinkedList;

public final class EventList {
   public LinkedList items;

   public EventList(String name) {
      this.items = new LinkedList();
   }
}
