package SIL.Draw;

/**
 * Cette classe sert à coder les méthodes liées aux affichage des "chanels" liés
 * aux actuators.
 */
class ActuatorsChanelDrawer extends ChanelDrawer {

    /**
     * Construit une nouvelle instance du gestionnaire d'affichage d'actionneurs.
     */
    public ActuatorsChanelDrawer() {
        // The tooltip key is passed through to the action; the action code itself is always
        // AddActionDrawable.ACTION_KEY.
        this.addAction(new AddActionDrawable("ACTION_ADD_ACTUATOR"));
    }

    @Override
    protected BDDVariableDrawer createSonDrawer() {
        // Actuator channels hold groups as children instead of the single component drawers used
        // for sensor channels.
        return new GroupDrawer();
    }

    @Override
    protected double getDefaultWidth() {
        // Slightly wider than the 50 used for sensor channels.
        return 54d;
    }
}
