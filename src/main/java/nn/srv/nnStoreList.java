package nn.srv;

import org.simpleframework.xml.Root;

/**
 * Browse Store List from Server for account binding.
 */
@Root
public class nnStoreList extends nnData {

  /**
   * Carries no fields, so the type code alone makes the request.
   */
  public nnStoreList() {
    dataType = nnType.STORELIST;
  }
}
