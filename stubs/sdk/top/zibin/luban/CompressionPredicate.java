// Stand-in for the Luban image compressor SDK, which no registry serves: the filter that says
// whether a path is compressed (false passes the file through unchanged).
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
