package Util.Bean;

import java.util.LinkedHashMap;
import java.util.Map;

//******************************************************************************
///
// The type Cvt linked hashMap.
//
public class CvtLinkedHashMap<K,V> extends LinkedHashMap<K,V> implements CvtCloneable
	{
	/***************************************************************************
	* Instantiates a new Cvt hashMap.
	*
	***/
	public CvtLinkedHashMap()
		{
		// Adds nothing to LinkedHashMap except the CvtCloneable marker, so insertion order is
		// kept.
		super();
		}			//EndCreator CvtLinkedHashMap

	/***************************************************************************
	* Instantiates a new Cvt hashMap.
	*
	* @param     m m
	*
	***/
	public CvtLinkedHashMap(Map<? extends K,? extends V> m)
		{
		// Copies the entries in m's iteration order.
		super(m);
		}			//EndCreator CvtLinkedHashMap
	} //endClass
