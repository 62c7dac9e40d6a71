package com.lordalio.content.db.model;

/**
 * Plain bean for one genre, holding its id, name, story count, a creation time value and a double
 * ordering value. It has no persistence or JSON annotations, so any mapping works through the
 * field or accessor names exactly as written.
 */
public class GenreDetail {

   private int    id;
   private long   story_count;
   private String name;
   private long   create_time_value;
   /**
    * orer_value defaults to 0, so genres never given a value all tie at 0 when ordered by it.
    */
   private double orer_value = 0;

   public long getCreate_time_value() {
      return create_time_value;
   }

   public int getId() {
      return id;
   }

   public String getName() {
      return name;
   }

   public double getOrer_value() {
      return orer_value;
   }

   public long getStory_count() {
      return story_count;
   }

   public void setCreate_time_value(long create_time_value) {
      this.create_time_value = create_time_value;
   }

   public void setId(int id) {
      this.id = id;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setOrer_value(double orer_value) {
      this.orer_value = orer_value;
   }
   
   public void setStory_count(long story_count) {
      this.story_count = story_count;
   }
}
