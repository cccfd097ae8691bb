// Stand-in for butterknife.Unbinder of the ButterKnife 8 runtime: what ButterKnife.bind returns and what the
// generated X_ViewBinding classes implement.
package butterknife;

public interface Unbinder {
    void unbind();
}
