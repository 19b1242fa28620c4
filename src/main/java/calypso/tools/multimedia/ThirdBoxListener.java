/*
 * FirstBoxListener under another name, for the third box, with identical behaviour.
 */
package calypso.tools.multimedia;

/** A change of an option box: the panel is marked ready, as for the first box. */
class ThirdBoxListener extends FirstBoxListener {

  ThirdBoxListener(OptionsPanel panel) {
    super(panel);
  }
}
