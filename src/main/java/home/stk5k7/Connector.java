/*
 * Opens HTTP connections through HttpConnection and reads bundled app assets as data streams,
 * using the shared Resources in m_res, which must be assigned before openDataInputStream is
 * called. The other two stream openers return null.
 */
package home.stk5k7;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

class Connector
{
  static final int READ_WRITE = 0;
  static Resources m_res;
//===============================================================================================
  static HttpConnection open(String Name,int iMode,boolean bTimeouts)throws IOException{ return new HttpConnection(Name,iMode,bTimeouts);}
  static InputStream openInputStream(String Name)throws IOException{return null;}
  static DataInputStream openDataInputStream(String Name)
  {
    DataInputStream ds=null;
    try
    {
      Name = Name.replaceAll("resource:///","");
      AssetManager asset = m_res.getAssets();
      InputStream is = asset.open(Name);
      ds = new DataInputStream(is);
    }
    catch(IOException IE){}
    return ds;
  }
//===============================================================================================
  static DataOutputStream openDataOutputStream(String Name){return null;}
}
