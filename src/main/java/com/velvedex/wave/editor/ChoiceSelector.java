/*
 * Combo box whose items are label/value beans built from two slash-separated strings. Each value
 * token is paired with the property key at the same position, and the translator turns that key
 * into the shown label, falling back to the token itself. findBeanByValue maps a stored value back
 * to its bean.
 */
package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.utility.LabelValueBean;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComboBox;

public class ChoiceSelector extends JComboBox {
  // localization
  protected static NCWTranslator translator;

  /**
   * The static translator must be set before construction. If choices has more tokens than
   * propKeys, keys.get throws IndexOutOfBoundsException, and any extra keys are ignored.
   */
  public ChoiceSelector(String choices, String propKeys) {
    List keys = new ArrayList();
    StringTokenizer st = new StringTokenizer(propKeys, "/");
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      keys.add(token);
    }
    // StringTokenizer skips empty tokens, so "a//b" yields two items and pairs b with the second
    // key.
    StringTokenizer options = new StringTokenizer(choices, "/");
    int i = 0;
    while (options.hasMoreTokens()) {
      String token = options.nextToken();
      LabelValueBean bean = new LabelValueBean(translator.str((String)keys.get(i), token), token);
      addItem(bean);
      i++;
    }
  }

  public void removeAllItems() {
    if (this.getItemCount() != 0)
      super.removeAllItems();
  }

  public LabelValueBean findBeanByValue(String value) {
    int size = getModel().getSize();
    for (int i = 0; i < size; i++) {
      LabelValueBean bean = (LabelValueBean)getModel().getElementAt(i);
      // value must be non-null; the first matching bean is returned, or null if none matches.
      if (value.equals(bean.getValue())) {
        return bean;
      }
    }
    return null;
  }
}
