/*
 * A plain holder for page and element details, which buildProperties copies field by field into an
 * event.
 */
package com.lordalio.analytics;

public class ElementInfo {
  public String pageId;
  public String pageName;
  public String elementId;
  public String elementPosition;
  public String elementName;
  public String elementContent;
  public String elementType;
  public String pageDescription;

  public ElementInfo(String pageId, String pageName, String elementId,
      String elementPosition, String elementName, String elementContent, String elementType) {
    this.pageId = pageId;
    this.pageName = pageName;
    this.elementId = elementId;
    this.elementPosition = elementPosition;
    this.elementName = elementName;
    this.elementContent = elementContent;
    this.elementType = elementType;
  }

  /**
   * The seven-argument constructor leaves pageDescription null and this one leaves every field
   * null, so callers set fields directly.
   */
  public ElementInfo() {
  }
}
