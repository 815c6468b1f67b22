/*
 * Checks a TextSlider over the reversed range 10 to 1, whose slider runs from 0 to 1000 with 10 at
 * 0. The slider and text field are kept in step, values are clamped to the range, and listeners
 * hear each change once.
 */
package no.velvenix.cc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TextSliderTest
{
  @Test
  void reversedRangeClampsFollowsTypedTextAndSliderAndNotifies() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      TextSlider textSlider = new TextSlider(10, 1, 1);
      JSlider slider = (JSlider) textSlider.getComponent(0);
      JTextField text = (JTextField) textSlider.getComponent(1);
      List<Double> heard = new ArrayList<>();
      textSlider.addChangeListener(event -> heard.add(textSlider.getValue()));

      textSlider.setValue(3.5);
      // (10 − 3.5) / 9 × 1000 = 722.2 → 722.
      assertEquals(722, slider.getValue());
      assertEquals("3.5", text.getText());
      // Setting 3.5 again adds no event. 20 is clamped to 10, and −5 to 1.
      textSlider.setValue(3.5);
      textSlider.setValue(20);
      assertEquals(0, slider.getValue());
      assertEquals("10.0", text.getText());
      textSlider.setValue(-5);
      assertEquals(1000, slider.getValue());

      text.setText("7");
      // Typing 7 gives (10 − 7) / 9 × 1000 = 333.3 → 333, and moving the slider to 500 gives 10 −
      // 0.5 × 9 = 5.5.
      assertEquals(333, slider.getValue());
      slider.setValue(500);
      assertEquals("5.5", text.getText());

      assertEquals(List.of(3.5, 10.0, 1.0, 7.0, 5.5), heard);
    });
  }
}
