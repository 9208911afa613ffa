// Stand-in for Juknis of net.schooldroid.stool (the maker's own library, not served):
// a technical guide entry as the app stores it.
package net.schooldroid.stool;

public class Juknis {

    public static class ModelJuknis {
        public String kategori, header, content, urut, ket;

        public ModelJuknis(String kategori, String header, String content, String urut, String ket) {
            this.kategori = kategori;
            this.header = header;
            this.content = content;
            this.urut = urut;
            this.ket = ket;
        }
    }
}
