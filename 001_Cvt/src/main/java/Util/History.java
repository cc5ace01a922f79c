package Util;

import java.util.LinkedList;

/**
 * memorise une liste d'objets.
 * normallement utiliser pour 
 * sauvegarder les elements selectionnes par un utilisateur
 * Il peut les ajouter a l'historique les retrouver 
 * naviguer entre eux etc ...
 */
public class History
{
    /** taille de l'historique */
    private int _capacity;
    /** curseur sur la liste */
    private int _cursor;
    /** historique */
    private LinkedList<Object> _history = new LinkedList<>();
    /** permet ou non d'ajouter des points a l'historique */
    private boolean _activation;
    /**
     * creation avec un historique de "capacity" points
     * actif par defaut
     * @param capacity  taille de l'historique
     */
    public History(int capacity)
    {
        this._capacity = capacity;
        // A cursor of -1 means empty. getCurrent() throws until the first add.
        this._cursor = -1;
        this._activation = true;
    }
    /**
     * ajout "o" à la fin de l'historique si actif 
     * ne change rien sinon
     * @param o objet à ajouter;
     */
    public void add(Object o)
    {
        if (!_activation) return;
            
        // The reference compared here is the last entry, not the one under the cursor. A repeat of
        // the same instance is ignored even after going back.
        if (!_history.isEmpty() && _history.getLast() == o)
        {
            return;
        }
        // Any forward entries past the cursor are dropped before appending, as in browser history.
        int i = _history.size()-1;
        while (i > _cursor)
        {
            _history.removeLast();
            i--;
        }
        assert (_cursor == _history.size()-1);
        _history.add(o);
        // Once past capacity the oldest entry is dropped, so the cursor ends on the new last item.
        // With a capacity of 0 or less, the list stays empty and the cursor is -1.
        if (_history.size() > _capacity)
        {
            _history.removeFirst();
        }
        this._cursor = _history.size()-1;
    }    
    /**
     * objet courant
     * @return objet courant
     */
    public Object getCurrent()
    {
        return _history.get(_cursor);
    }
    /**
     * change le curseurs en revenant en arriere
     * @return l'objet pointé par le nouveau curseurs
     */
    public Object getPrevious()
    {
        // No bounds check: call hasPrevious() first, or get() throws at -1.
        _cursor--;
        return getCurrent();
    }    
    /**
     * change le curseurs en avancant
     * @return l'objet pointé par le nouveau curseurs
     */
    public Object getNext()
    {
        // No bounds check: call hasNext() first.
        _cursor++;
        return getCurrent();
    }    
    /**
     * @return vrai si le curseur n'est pars au debut
     */
    public boolean hasPrevious()
    {
        return _cursor > 0;
    }    
    /**
     * @return vrai si le curseur n'est pars a la fin
     */
    public boolean hasNext()
    {
        return _cursor < _history.size()-1;
    }    
    /**
     * 
     * @param activation true si on peu ajouter des points
     *                  false sinon
     */
    public void activation(boolean activation)
    {
        this._activation = activation;
    }
    
    public boolean getActivation()
    {
        return _activation;
    }    
    /**
     * efface l'historique
     * et active les ajouts
     */
    public void clear()
    {
        _history.clear();
        _cursor = -1;
        _activation = true;
    } 
}
