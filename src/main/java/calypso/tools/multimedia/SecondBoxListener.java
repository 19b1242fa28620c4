/*
 * FirstBoxListener under another name, for the second box, with identical behaviour.
 */
package calypso.tools.multimedia;

/** A change of an option box: the panel is marked ready, as for the first box. */
class SecondBoxListener extends FirstBoxListener {

  SecondBoxListener(OptionsPanel panel) {
    super(panel);
  }
}
