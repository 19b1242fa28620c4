/*
 * Loads, displays, saves and authenticates one account kept in the data store, working through
 * DataGateway. The constructors reset all state through initialize. load then reads the header
 * row, the first row of fields, entries, notes and codes, and the row list; buildTable, getRows
 * and save later read that state. Reads run with auto-commit on, while save and authenticate turn
 * it off for a single update, commit, and turn it back on, including when a CatalogException
 * occurs. Every query text, column name and label key comes from the static strings table by
 * index, and some display names come from the messages bundle, with a table entry as fallback,
 * through lookup.
 */
package calypso;

import calypso.Network.ConnectionWorker;
import calypso.Utilities.AppUtils;

import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Uses objectId, key, fields, entries, notes, codes, connection, getDetails, getId and resolve,
 * none of which are declared in this class.
 */
public class AccountRecord extends BaseRecord {
  
  /**
   * Loaded once in the static block; queryRows takes its prefix labels from it when localized is
   * set.
   */
  static ResourceBundle labels;
  /**
   * Loaded in the static block; lookup reads display text from it and falls back to a table entry
   * when a key cannot be read.
   */
  static ResourceBundle messages;
  
  /**
   * Taken from column 2 of the header row in load; buildTable shows it and save writes it.
   */
  private int level;
  private Vector rows;  //Row detail  
  private String name;  //Account Name
  /**
   * Taken from column 3 of the header row; it chooses the name in getTypeName and whether
   * buildTable adds type and level, and save writes it back.
   */
  private int type;
  /**
   * Set only by the three-argument constructor; when true, queryRows prefixes each state and
   * target with a label from labels.
   */
  private boolean localized=false;
  
  /**
   * Texts used by index across the class: queries, column names, bundle keys, fallback names and
   * log prefixes. Each entry is produced once, at class initialization, by
   * xorDecode(toXorChars(...)). Because the array is declared before the static block, it is
   * filled before the bundles load. Methods refer to entries only by position, so inserting or
   * removing an entry shifts every later index.
   */
  private static String strings[]={xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //0-2
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //3-5
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //6-8
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //9-11
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //12-14
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //15-17
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //18-20
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //21-23
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //24-26
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //27-29
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //30-32
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //33-35
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //36-38
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //39-41
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //42-44
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //45-47
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //48-50
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //51-53
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //54-56
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //57-59
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //60-62
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //63-65
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //66-68
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //69-71
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //72-74
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //75-77
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //78-80
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //81-83
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //84-86
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //87-89
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //90-92
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //93-95
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //96-98
                                   xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),      //99-101
                                   xorDecode(toXorChars("")), xorDecode(toXorChars(""))};                                //102-103
  
  static {
    // The bundle names come from the same decoding as the table; a missing bundle throws
    // MissingResourceException here, and that makes initialization of the class fail.
    labels=ResourceBundle.getBundle(xorDecode(toXorChars("")));        
    messages=ResourceBundle.getBundle(xorDecode(toXorChars("")));
  }
  
  
  /**
   * Passes to initialize whatever objectId holds after super(store,id), so the id survives the
   * reset while everything else is cleared. Any exception from initialize is reported as a
   * ConnectionException with message 45.
   */
  public AccountRecord(ClientInfo store, String id) throws ConnectionException {
    super(store,id);
    try {
      initialize(objectId);    
    }catch(Exception e) {
      throw new ConnectionException(Messages.get(45));  
    }
  }
  
  /**
   * Same as the two-argument constructor, but records localized before initialize, which leaves
   * that flag untouched.
   */
  public AccountRecord(ClientInfo store, String id, boolean localized) throws ConnectionException {
    super(store,id);
    this.localized=localized;
    try {
      initialize(objectId);    
    }catch(Exception e) {
      throw new ConnectionException(Messages.get(45));  
    }
  }

  
  /**
   * initialize sets objectId to 0 here; queryAll and queryByType do not use objectId, so they work
   * on such a record.
   */
  public AccountRecord(ClientInfo store) throws ConnectionException {
    super(store);
    try {
      initialize(0);
    }catch(Exception e) {
      throw new ConnectionException(Messages.get(45));  
    }
  }

  
  /**
   * queryAll - for all accounts return the key and name
  */
   public Vector queryAll() throws ConnectionException {
      Vector data=null;
      try {
         data=new Vector(0);
         // The query text is fixed and takes no account id. The column list below returns each row
         // as key then name, the same two columns queryDetails labels key and name.
         String qry=strings[74];
        Vector set=new Vector(0);
         set.add(strings[10]);
         set.add(strings[9]);
         // Each read turns auto-commit on before querying; in this class only save and
         // authenticate turn it off, and both turn it back on.
         DataGateway.setAutoCommit(true);
         data=DataGateway.queryRows(qry,set);
        return data;
       }catch(CatalogException e){
          throw new ConnectionException(Messages.get(40));  
       }
     }


    
   /**
   *queryType
   *return accounts of a specific account type
   *@param 	type: Account Type
   *@return 	Vector : Full data result set
   */
    public Vector queryByType(int type) throws ConnectionException {
      Vector data=null;
      try {
         data=new Vector(0);
         // The type number is joined directly into the query between two table entries. As an int
         // it adds only digits and an optional minus sign; for example, type 12 gives
         // strings[8]+"12"+strings[7].
         String qry=strings[8]+type+strings[7];
         Vector set=new Vector(0);
         set.add(strings[10]);
         set.add(strings[9]);
         DataGateway.setAutoCommit(true);
         data=DataGateway.queryRows(qry,set);
        return data;
       }catch(CatalogException e){
          throw new ConnectionException(Messages.get(40));  
       }
     }
     
     
     public Vector queryAccount() throws ConnectionException {
      Vector data=null;
      try {
         data=new Vector(0);
         // Reads a different pair of columns from queryDetails (strings[100] and strings[102]) for
         // the current objectId and returns every matching row.
         String qry=strings[101]+objectId+strings[103];
         Vector set=new Vector(0);
         set.add(strings[100]);
         set.add(strings[102]);
         DataGateway.setAutoCommit(true);
         data=DataGateway.queryRows(qry,set);
        return data;
       }catch(CatalogException e){
          throw new ConnectionException(Messages.get(40));  
       }
     }
     
   
   /**
   *load
   *Query and load data into internal structure
   *@return  Success/Failure
   */
     public boolean load() throws ConnectionException  {
        try {
          Vector data=new Vector(0);
          Vector lresult=null;
          
          // The header row follows queryDetails' column order: 0 name, 1 key, 2 level, 3 type. A
          // query with no rows makes get(0) throw ArrayIndexOutOfBoundsException, which the catch
          // turns into false, leaving any earlier assignments in place.
          lresult=queryDetails();
          data=(Vector) lresult.get(0);
          name=(String) data.get(0);
          key=(String) data.get(1);
          // A non-numeric type column throws NumberFormatException, which is not caught here, so
          // the caller is left with a partly loaded record.
          type=Integer.parseInt((String) data.get(3));
        
          // Only the first row of each of these four queries is kept, and save later reads at most
          // two elements of it. If any of them has no rows, load returns false with the fields
          // before it already replaced.
          data=queryFields();
          fields=(Vector) data.get(0);
       
          data=queryEntries();
          entries=(Vector) data.get(0);
        
          data=queryNotes();
          notes=(Vector) data.get(0);
        
          data=queryCodes();
          codes=(Vector) data.get(0);
          
          // Level is parsed after the other queries, so a failure above leaves level at its
          // previous value.
          level=Integer.parseInt((String) ((Vector) lresult.get(0)).get(2));
          // Runs last; a ConnectionException from queryRows, like one from any query above,
          // propagates instead of becoming false.
          rows=queryRows();
          return true;

        }catch(ArrayIndexOutOfBoundsException aie){
           return false;
        }  
     }
     
     /**
      * Returns the list built by the last load that reached queryRows, or the empty list set by
      * initialize.
      */
     public Vector getRows() {  
       return rows;
     }
  
  
  /**
   * Build Table
   * Builds the heading and value vectors for this account
   *@Return : resultset (2 vectors)
   */     
    public Vector buildTable() {
      Vector full,top,working;
      Vector values=new Vector(0);
      full=new Vector(0);
      top=new Vector(0);
      working=new Vector(0);
      
      // getDetails gives headings at index 0 and values at index 1; the id, type name and level
      // are appended to those same vectors in place.
      working=getDetails();
      top=(Vector) working.get(0);    //Title Vectors
      values=(Vector) working.get(1);
    
      full=new Vector(0);
      // The id is shown in AppUtils.encode form, the same encoding queryRows applies to values and
      // save uses to derive a default key.
      values.add(AppUtils.encode(getId()));
      top.add(Messages.get(202));
    
      // Type 13 shows only the id, without type name or level. Every other type, including 0 for a
      // record that was never loaded, gets both extra columns.
      if (type!=13){
        values.add(getTypeName());
        top.add(Messages.get(205));
    
        values.add(getLevel()+"");
        top.add(Messages.get(210));
      }
     
      // Index 0 holds the headings and index 1 the values, matched by position.
      full.add(0,top);
      full.add(1,values);
    
      return full;
    }
      
     
   public int getLevel() {
    return this.level;
  }

  public void setLevel(int i){
    this.level=i;
  }
  
  /**
   * Fixed table entries cover some codes, and 13, 19 to 23 and 53 use a messages lookup with a
   * table fallback. Any other code, including the 0 set by initialize, yields an empty string. For
   * example, type 19 returns messages.getString(strings[88]), or strings[82] if that key cannot be
   * read.
   */
  public String getTypeName() {
     String name;
     name="";
     switch(type) {
      case 8 : { name=strings[99]; break; }  
      case 9 : { name=strings[97]; break; }          
      case 10 : { name=strings[96]; break; }          
      case 11 : { name=strings[95]; break; }          
      case 12 : { name=strings[86]; break; }          
      case 13 : { name=lookup(strings[93],strings[85]); break; }              
      case 15 : { name=strings[80]; break; }          
      case 16 : { name=strings[78]; break; }          
      case 17 : { name=strings[94]; break; }          
      case 19 : { name=lookup(strings[88],strings[82]); break; }          
      case 20 : { name=lookup(strings[87],strings[83]); break; }      
      case 21 : { name=lookup(strings[84],strings[91]); break; }          
      case 22 : { name=lookup(strings[92],strings[89]); break; }          
      case 23 : { name=lookup(strings[90],strings[79]); break; } 
      case 53 : { name=lookup(strings[98],strings[81]); break; }
      
      default: { name=""; 
      }
     }
  return name;
  }
  
  
  /**
   * Changes only the in-memory type; nothing is stored until save.
   */
  public void setType(int value) {
     type=value;
  }
 
  
   /**
    *Authenticates account
    *@param worker connectionWorker to server
    *@return True/false on success
   */ 
   public boolean authenticate(ConnectionWorker worker) throws ConnectionException {
    String qry;
    String curKey;
    try {
      // Keeps the worker in the connection field even when authentication then fails.
      connection=worker;
      

      // Reads the stored key for this id, which is appended directly to the query. An empty result
      // throws ArrayIndexOutOfBoundsException at get(0), and that is not caught here.
      qry=strings[12]+objectId;
      Vector results=new Vector(0);
      Vector set=new Vector(0);
      set.add(strings[10]);
      results=DataGateway.queryRows(qry,set);
      set=(Vector) results.get(0);
      curKey=(String) set.get(0);
      // When debug flag M is set, both checks are skipped and the in-memory key is written
      // unconditionally. Otherwise, a match with the stored key returns true at once, with no
      // write and no event. A mismatch needs a non-null worker whose verify accepts the id and the
      // in-memory key, or a ConnectionException with message 597 is thrown.
      if (!Debug.isFlagM()) {
        //check key
        if (key.equals(curKey))  return true;
      
        //keys do not match - verify through the connection, which must be given
        if (worker == null || !worker.verify(objectId+"",key))
             throw new ConnectionException(Messages.get(597)); 
      }
      
      //store the current key
      DataGateway.setAutoCommit(false);
      // Writes the in-memory key for this id in its own transaction; parameters are bound as key,
      // then the id as a Long.
      qry=strings[11];
      DataGateway.executeUpdate(qry,new Object[] { key,
                                             new Long(objectId)});
      DataGateway.commit();
      DataGateway.setAutoCommit(true); 
      // Records the change as an auth event carrying the previously stored key, the new key and
      // the id. Dispatch happens after the commit, so the stored key is already written when it
      // runs.
      new calypso.LogEvents.Events.AuthEvent(
       new calypso.LogEvents.EventBuilder().build(curKey, 
       key,objectId)).dispatch(true);
         
      return true;   
     }catch (CatalogException e) {
        try {
          DataGateway.setAutoCommit(true);
        }catch(Exception p) {}  
        throw new ConnectionException(Messages.get(56));   
      } 
    }
    
    
   
    /**
    *save
    *amend account
    *@return Success/failure to save
    */
      public boolean save() throws ConnectionException {
        int i=0;
        String fld1="",fld2="",ent1="",ent2="",code1="",code2="",note1="",note2="";
        
        // Each of these four loops copies at most the first two elements of its list into the two
        // slots; missing ones stay as empty strings. For example, a notes list with one item sets
        // note1 and leaves note2 as "". Each element is cast to String.
        while (i<notes.size()) {
          if (i==0)  note1=(String) notes.get(i);
          if (i==1)  note2=(String) notes.get(i);
          i++;
        }
        
        i=0;
        while (i<fields.size()) {
          if (i==0)  fld1=(String) fields.get(i);
          if (i==1)  fld2=(String) fields.get(i);
          i++;
        }
        
        i=0;
        while (i<entries.size()) {
          if (i==0)  ent1=(String) entries.get(i);
          if (i==1)  ent2=(String) entries.get(i);
          i++;
        }   
        
        i=0;
        while (i<codes.size()) {
          if (i==0)  code1=(String) codes.get(i);
          if (i==1)  code2=(String) codes.get(i);
          i++;
        }  
    
    
        try{
          DataGateway.setAutoCommit(false);
          
          // An account with an empty key gets six characters of its encoded id, positions 6 to 11,
          // as a default key. The encoded id therefore needs at least 12 characters, or substring
          // throws StringIndexOutOfBoundsException, which is not caught here.
          if (key.equals("")) //ie if not set for this account
          {
              String nstr=objectId+"";
              String enc_nstr=AppUtils.encode(nstr);
              key=enc_nstr.substring(6,12);
          }
                 
          // Parameter order must match the statement in strings[19]: the id, two fields, a blank,
          // two entries, a blank, two codes, two notes, type, level, key, then nine nulls, 23
          // values in all.
          String qry=strings[19];
          DataGateway.executeUpdate(qry,new Object[] { 
                                                 new Long(objectId),
                                                 fld1,
                                                 fld2,
                                                 "",
                                                 ent1,
                                                 ent2,
                                                 "",
                                                 code1,
                                                 code2,
                                                 note1, //notes
                                                 note2,   
                                                 new Integer(type),
                                                 new Integer(level),
                                                 key,
                                                 //remaining parameters unset
                                                 null, null, null,
                                                 null, null, null,
                                                 null, null, null});  
          // Commit, then restore auto-commit. A key generated above stays in the record even when
          // the update fails.
          DataGateway.commit();          
          DataGateway.setAutoCommit(true);  
        }catch (CatalogException e) {
          try {
            DataGateway.setAutoCommit(true);
          }catch(Exception p) {}  
           throw new ConnectionException(Messages.get(41));  
         }
        // Returns true on every path that does not throw; failures are reported only by exception.
        return true;
    }
  
  
  /**
   * describe
   * returns description of a values 
   * @param value           : value to describe
   * @param type            : description form (1 or 3)
   * @return string         : the description
  */
  public String describe(int value, int type) {
   String desc;
   desc="";
   // The parameter type chooses the form and hides the type field inside this method. Codes 13 and
   // 19 to 24 have two looked-up forms, 1 and 3, with table fallbacks, and give the number as text
   // for any other form. Codes 8 to 12 and 15 to 17 give one fixed entry whatever the form. Any
   // other code returns its number as text; for example, describe(99,1) returns "99".
   switch(value){
      case 24: { if (type==1) desc=lookup(strings[70],strings[42]); 
                 else if (type==3) desc=lookup(strings[48],strings[52]); 
                      else desc=value+""; 
                      break; }
      case 23: { if (type==1) desc=lookup(strings[67],strings[45]);
                else if (type==3) desc=lookup(strings[51],strings[54]); 
                     else desc=value+""; 
                     break; }
                     
      case 22: { if (type==1) desc=lookup(strings[63],strings[50]);
               else if (type==3) desc=lookup(strings[61],strings[72]); 
                    else desc=value+""; break; }
                    
      case 21: { if (type==1) desc=lookup(strings[64],strings[47]);
              else if (type==3) desc=lookup(strings[59],strings[65]); 
                   else desc=value+""; break; }
                   
      case 20: { if (type==1) desc=lookup(strings[40],strings[69]);
              else if (type==3) desc=lookup(strings[71],strings[68]); 
                   else desc=value+""; break; }
                   
      case 19: { if (type==1) desc=lookup(strings[39],strings[53]);
               else if (type==3) desc=lookup(strings[62],strings[56]); 
                    else desc=value+""; break; }
                    
      case 16: { desc=strings[41]; break; }
      case 9: { desc=strings[57]; break; }
      case 10: { desc=strings[60]; break; }
      case 11: { desc=strings[73]; break; }
      case 12: { desc=strings[43]; break; }
      case 8: { desc=strings[49]; break; }
      case 15: { desc=strings[38]; break; }
      case 13: { if (type==1) desc=lookup(strings[46],strings[58]);
                    else if (type==3) desc=lookup(strings[55],strings[66]); 
                         else desc=value+""; break; }
                        
      case 17: { desc=strings[44]; break; }
      
      default: 
      {
        desc=value+"";
      }
    }
   return desc;
  }
  
  
 
 /**
  * getKeyLabel
  * @param type : account type
  * @return label value
  */
  public String getKeyLabel(int type){
    String description;
    description="";
    // The parameter type hides the field, so this labels whatever code is given, not the loaded
    // account. Codes 8 and 9 share one entry and 10 and 11 another. Codes 15 to 17 share
    // strings[6], which is also the fallback for 13 and 21. Any other code returns an empty
    // string.
    switch(type){
      case 8: { description=strings[5]; break; }
      case 9: { description=strings[5]; break; }
      case 10: { description=strings[1]; break; }
      case 11: { description=strings[1]; break; }
      case 12: { description=strings[4]; break; }
      case 13: { description=lookup(strings[2],strings[6]); break; }
      case 15: { description=strings[6]; break; }
      case 16: { description=strings[6]; break; }
      case 17: { description=strings[6]; break; }
      case 21: { description=lookup(strings[3],strings[6]); break; }
    }   
         
    return description;  
  }
    
     
     
 /**
  * queryDetails
  * load the account header details
  * @return : vector
 */ 
   protected Vector queryDetails() throws ConnectionException{
      Vector data=null;
     try {
         data=new Vector(0);
         // The id is appended directly to the query; this column list fixes the layout name, key,
         // level, type that load reads by position.
         String qry=strings[15]+objectId;
         DataGateway.setAutoCommit(true);
         Vector set=new Vector(0);
         set.add(strings[9]);//name
         set.add(strings[10]);//key
         set.add(strings[14]);//level
         set.add(strings[13]);//type
         data=DataGateway.queryRows(qry,set);
         return data; 
       }catch(CatalogException e){
         throw new ConnectionException(Messages.get(42));  
       }
    }
  
  
    /**
    * queryFields
    * Load account fields
    * @return : Vector : column details
   */
   private Vector queryFields() throws ConnectionException {
      Vector dets=null;
     try {
         dets=new Vector();
         DataGateway.setAutoCommit(true);
         // Rows follow the three columns listed; load keeps only the first row, and save uses only
         // its first two values.
         String qry=strings[33]+objectId;
        Vector set=new Vector();
         set.add(strings[31]);
         set.add(strings[30]);
         set.add(strings[32]);
         dets=DataGateway.queryRows(qry,set);
      return dets; 
       }catch(CatalogException e){
         throw new ConnectionException(Messages.get(43));  
       }
   }
 
 
 /**
   * queryEntries
   * Load account entries
   * @return : Vector : entries 
  */
   private Vector queryEntries() throws ConnectionException {
        Vector dets;
     try {
         dets=new Vector();
         DataGateway.setAutoCommit(true);
         // Follows the same pattern as queryFields with its own table entries, and reports a
         // CatalogException with the same message 43.
         String qry=strings[36]+objectId;
         Vector set=new Vector();
         set.add(strings[35]);
         set.add(strings[34]);
         set.add(strings[37]);
         dets=DataGateway.queryRows(qry,set);
       return dets; 
       }catch(CatalogException e){
         throw new ConnectionException(Messages.get(43));  
       }
   }
   
   
 /**
  * queryCodes
  * Load account codes
  * @return : Vector : Account Codes
 */
  private Vector queryCodes() throws ConnectionException {
       Vector dets;
     try {
         dets=new Vector();
         DataGateway.setAutoCommit(true);
         // Two columns per row; load keeps the first row, which save splits into code1 and code2.
         String qry=strings[17]+objectId;
         Vector set=new Vector();
         set.add(strings[16]);
         set.add(strings[18]);
         dets=DataGateway.queryRows(qry,set);
       return dets; 
       }catch(CatalogException e){
         throw new ConnectionException(Messages.get(43));  
       }
  }
  
  

/**
 * queryNotes
 * load account notes from database
 * @return : Vector : Account Notes
*/  
  private Vector queryNotes() throws ConnectionException {
     Vector dets;
     try {
       dets=new Vector();
       DataGateway.setAutoCommit(true);
       // Two columns per row; failures share message 43 with the other detail queries, so the
       // message does not say which query failed.
       String qry=strings[76]+objectId;
       Vector set=new Vector();
       set.add(strings[77]);
       set.add(strings[75]);
       dets=DataGateway.queryRows(qry,set);
       return dets; 
      }catch(CatalogException e){
         throw new ConnectionException(Messages.get(43));  
       }
  }
  
  
  
  /**
   * Query Rows
  */
  private Vector queryRows() throws ConnectionException {
      int i;
      Vector row;
      Vector restrict_row,restrict_data=null; 
      Vector data=null;
      Vector columns=null;
    try {
        data=new Vector();
        columns=new Vector();
        DataGateway.setAutoCommit(true);
        // The current objectId sits between strings[21] and strings[22]+strings[26].
        String qry=strings[21]+objectId+strings[22]+strings[26];
      
        // Positions used below: 0 state, 1 value, 2 target state, 3 passed through unchanged.
        columns.add(strings[25]);
        columns.add(strings[20]);
        columns.add(strings[24]);
        columns.add(strings[28]);
        
        data=DataGateway.queryRows(qry,columns);
        restrict_data=new Vector(data.size());
        
    for (i=0;i<data.size();i++) {
      row=(Vector) data.get(i);
      restrict_row=new Vector(row.size());
      
      // Both states pass through resolve before display.
      String state=resolve((String) row.get(0));
      String targ_state=resolve((String) row.get(2));
      
      // labels.getString throws MissingResourceException for a missing key; nothing here catches
      // it, so load fails with it.
      if (this.localized==true) {  //prefix label if localized
        restrict_row.add(labels.getString(strings[27])+" "+state);
      }else{ 
        restrict_row.add(state);
      }
    
    restrict_row.add(AppUtils.encode((String) row.get(1)));   //encoded value
      
      if (this.localized==true) {  //prefix label if localized
      restrict_row.add(labels.getString(strings[23])+" "+targ_state);
      }else{
         restrict_row.add(targ_state);
      }
    
      // Each output row holds state, encoded value, target, then column 3 as read. With localized
      // on, a state "X" becomes the label text, a space and "X".
      restrict_row.add(row.get(3));
      restrict_data.add(restrict_row);
    }
  
       }catch(CatalogException e){
         throw new ConnectionException(Messages.get(39));  
       }
     // A CatalogException from the query becomes message 39; otherwise the rebuilt rows are
     // returned, empty when the query found none.
     return restrict_data;
 }

 
 /**
  * initialize
  * @param id : account record id
 */
  private void initialize(long id) { 
     // Resets every list to empty and the scalars to zero or empty, so a record that was never
     // loaded has empty lists, type 0 and an empty key. localized is not touched, so a constructor
     // can set it before the call.
     notes=new Vector(0);
   
     entries=new Vector(0);
     fields=new Vector(0);
     codes=new Vector(0);
     objectId=id;

     level=0;

     rows=new Vector(0);
     name="";
     // An empty key makes save generate a default from the encoded id.
     this.key="";
     type=0;
  }
  
  
/**
 * The parameter key hides the key field inside this method. Any failure reading messages, such as
 * a missing key, is logged through logError and answered with defaultValue.
 */
private String lookup(String key,String defaultValue) {
  String out_value="";
  try {
    out_value=messages.getString(key);
  }catch(Exception e){
   logError(strings[29] + e.getMessage());
   out_value=defaultValue;
  }
 return out_value;
} 

  
  
  /**
   * Log message to console when the debug flag is set
  */
  private void logError(String msg) {
    // Output appears only when debug flag O is set; otherwise the message is dropped.
    if (Debug.isFlagO()) {
      System.err.println(AppUtils.getLogPrefix()+strings[0]+msg);
    }
  }
  
  /**
   * Returns the same array that value.toCharArray() produced. Only a one-character string is
   * changed, its character XORed with 32; empty strings and strings of two or more characters come
   * back unaltered.
   */
  private static char[] toXorChars(String value) {
    char chars[] = value.toCharArray();
    char chars2[] = chars;
    while(chars2.length < 2) {
      chars2 = chars;
      if((chars2 = chars).length == 0)
        break;  
      chars2[0] = (char)(chars2[0] ^ 32);
      break;
    }
    return chars;
  }
 
  /**
   * XORs each character in place with a mask that repeats every five positions (127, 52, 109, 77,
   * 32), then returns the interned string. For example, position 7 uses the mask for 7 % 5 = 2,
   * which is 109. The array passed in is modified.
   */
  private static String xorDecode(char chars[]) {
    for(int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 127; break;
        case 1: mask = 52; break;
        case 2: mask = 109; break;
        case 3: mask = 77; break;
        default: mask = 32; break;
      }
      chars[i] ^= mask;
    }
 
    return new String(chars).intern();
  }
 
 
 
}
